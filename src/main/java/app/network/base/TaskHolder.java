/*
 * Package-private mutable holder for one Guest reference, initially null.
 */
package app.network.base;

final class TaskHolder { 
	Guest task;
}
