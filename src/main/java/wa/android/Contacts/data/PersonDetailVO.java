package wa.android.Contacts.data;

/**
 * The main data of a person shown with the detail rows; the rows carry all that is shown.
 */
public class PersonDetailVO {
}
