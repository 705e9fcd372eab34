/*
 * Handles Votifier vote events when UseVotifier is enabled. Each vote credits the voter with
 * TokensPerVote tokens, then optionally broadcasts a templated message, messages the voter, and
 * runs a console command. Each optional step is skipped when its configured text equals "na",
 * ignoring case.
 */
package com.taldevo.rptokens;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class VotifierListener implements Listener {
	
	TokenShop plugin;
	
	public VotifierListener(TokenShop plugin){
		this.plugin = plugin;
	}
	@EventHandler
	public void voteMade(VotifierEvent event){		
		if(plugin.getConfig().getBoolean("UseVotifier")){
			Vote vote = event.getVote();
			int amt = plugin.getConfig().getInt("TokensPerVote");
			String playerName = vote.getUsername();
			String url = vote.getAddress();
			String time = vote.getTimeStamp();
			String sName = vote.getServiceName();
			
			// Tokens are credited before any message, whether or not the voter is online.
			TokenShop.addToken(playerName, amt, plugin);
			
			String broadcast = plugin.getConfig().getString("BroadcastMessageOnVote").replace("%Player%", playerName).replace("%Url%", url).replace("%Time%", time).replace("%Service%", sName);
			if(!broadcast.equalsIgnoreCase("na"))
				plugin.getServer().broadcastMessage(plugin.colorFormat(broadcast));
			
			String playerMes = plugin.getConfig().getString("PlayerMessageOnVote").replace("%Player%", playerName);
			if(!playerMes.equalsIgnoreCase("na")){
				// The voter may not be online
				Player player = plugin.getServer().getPlayer(playerName);
				if(player != null)
					player.sendMessage(plugin.colorFormat(playerMes));
			}
			
			String command = plugin.getConfig().getString("CommandRunOnVote").replace("%Player%", playerName);
			// The name is spliced into the command, so names containing spaces or control
			// characters, such as "Bob smith", are refused rather than adding extra arguments.
			if(!command.equalsIgnoreCase("na") && isSingleArgument(playerName))
				plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command);
		}
	}
	
	private static boolean isSingleArgument(String name){
		// Null returns false, and the empty string fails because + needs at least one character.
		return name != null && name.matches("[^\\s\\p{Cntrl}]+");
	}

}
