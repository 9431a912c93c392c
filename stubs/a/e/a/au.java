package a.e.a;

/**
 * Stand-in under an obfuscated name: the checked exception type that
 * ReinforcementCageDataHandler.handleData declares. Nothing in this project throws it.
 */
public class au extends Exception {
}
