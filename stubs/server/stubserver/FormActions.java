/*
 * Stand-in business server (see StubServer): the actions of the forms: templates, saves, references, formulas and addresses.
 */
package stubserver;

class FormActions {
	static void register(StubServer s) {
	}
}
