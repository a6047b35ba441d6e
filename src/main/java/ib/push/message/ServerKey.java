package ib.push.message;

/**
 * Short keys the server uses in a push payload. Each constant's name() is the key string, so the
 * names must not change.
 */
public enum ServerKey {
    a,
    S,
    e,
    O,
    c
}
