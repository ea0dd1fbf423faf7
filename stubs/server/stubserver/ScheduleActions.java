/*
 * Stand-in business server (see StubServer): the actions of the schedule, action tracks, forecast values and weather.
 */
package stubserver;

class ScheduleActions {
	static void register(StubServer s) {
	}
}
