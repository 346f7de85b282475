package com.milatix.server.detect;

/** What happens to a player when a check is failed. */
public enum Action { NONE, FLAG, KICK, BAN }
