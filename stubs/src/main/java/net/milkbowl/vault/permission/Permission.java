/* Stand-in for Vault's Permission service type (TokenShop's stand-in host); none is registered. */
package net.milkbowl.vault.permission;

public abstract class Permission {
}
