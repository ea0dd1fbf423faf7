/*
 * An immutable pair of id and name; NewTransactionActivity tells recipients apart by the id alone.
 */
package wa.android.transaction.data;

/**
 * A recipient of a mini mail: id and name.
 */
public class Person {
	private final String id;
	private final String name;

	public Person(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
