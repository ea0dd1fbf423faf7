/*
 * Hands out the raw groups list unwrapped; it is null when absent and throws ClassCastException if
 * not a list.
 */
package wa.android.libs.commonform.data;

import java.util.List;
import java.util.Map;

/**
 * A record to show: its groups, each a name with rows of name and value; a body group has lines
 * instead, each a title and value with its name/value pairs ("childlist").
 */
public class ShowFormDataVO extends MapVO {
	public List<Map> getGroups() {
		return (List<Map>) m.get("groups");
	}
}
