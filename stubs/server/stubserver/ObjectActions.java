/*
 * Stand-in business server (see StubServer): the actions of the business objects: lists, details, forms, actions and related records.
 */
package stubserver;

class ObjectActions {
	static void register(StubServer s) {
	}
}
