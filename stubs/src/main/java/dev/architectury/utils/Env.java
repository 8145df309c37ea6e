// Stand-in for Architectury's Env: only the members these mods call.
package dev.architectury.utils;

public enum Env {
    CLIENT, SERVER
}
