/*
 * Stand-in business server (see StubServer): the actions of the messages, mini mails and people.
 */
package stubserver;

class MessageActions {
	static void register(StubServer s) {
	}
}
