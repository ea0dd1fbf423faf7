/*
 * Stand-in business server (see StubServer): the actions of the related records: comments, employees, units, history, relation picture and files.
 */
package stubserver;

class RelatedActions {
	static void register(StubServer s) {
	}
}
