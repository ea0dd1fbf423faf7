/*
 * Immutable row data: label, value and indicator are set once in the constructor and afterwards
 * only read through the getters; MPersonMapActivity builds rows with "phone" and "email".
 */
package wa.android.Contacts.data;

/**
 * A detail row of a person: a label above its value; the indicator ("phone", "email" or other)
 * picks the row's actions.
 */
public class PersonDetailItem {
	private final String text_up;
	private final String text_down;
	private final String indicator;

	public PersonDetailItem(String text_up, String text_down, String indicator) {
		this.text_up = text_up;
		this.text_down = text_down;
		this.indicator = indicator;
	}

	public String getText_up() {
		return text_up;
	}

	public String getText_down() {
		return text_down;
	}

	public String getIndicator() {
		return indicator;
	}
}
