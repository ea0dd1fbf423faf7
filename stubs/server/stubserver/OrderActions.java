/*
 * Stand-in business server (see StubServer): the actions of the sales orders.
 */
package stubserver;

class OrderActions {
	static void register(StubServer s) {
	}
}
