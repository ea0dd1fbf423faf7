/*
 * Stand-in business server (see StubServer): the actions of the object detail screens: details, related counts, GPS and attachments.
 */
package stubserver;

class DetailActions {
	static void register(StubServer s) {
	}
}
