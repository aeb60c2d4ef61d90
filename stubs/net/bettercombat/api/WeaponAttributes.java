// Stand-in for Better Combat's WeaponAttributes: how a weapon attacks.
package net.bettercombat.api;

public record WeaponAttributes() {
}
