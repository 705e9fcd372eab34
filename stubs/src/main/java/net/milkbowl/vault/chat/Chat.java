/* Stand-in for Vault's Chat service type (TokenShop's stand-in host); none is registered. */
package net.milkbowl.vault.chat;

public abstract class Chat {
}
