/*
 * A plain holder of a contact's card fields, filled through setters and read through getters.
 * Nothing is checked or derived, so any field left unset reads as null, and the values are stored
 * exactly as given.
 */
package wa.android.crm.object.data;

/**
 * The card of a contact, as saved to the phone or shared.
 */
public class ContactorInfo {
	private String name;
	private String position;
	private String account;
	private String department;
	private String mobile;
	private String officephone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOfficephone() {
		return officephone;
	}

	public void setOfficephone(String officephone) {
		this.officephone = officephone;
	}
}
