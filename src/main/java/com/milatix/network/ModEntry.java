package com.milatix.network;

/**
 * One mod as a client reports it: its id and the SHA-512 (lowercase hex) of the file it was
 * loaded from.
 */
public record ModEntry(String modId, String sha512) {}
