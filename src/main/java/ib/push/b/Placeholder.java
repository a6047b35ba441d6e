package ib.push.b;

/**
 * Placeholder. The dummy class. Don't use this.
 *
 *
 */
final class Placeholder {

}
