/*
 * Groups a named set of Events under an id, with a path and a stir value. The copy constructor
 * deep-copies the event list.
 */
package rotation_utils.nodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Management {

	public String id;

	public String name;

	public String path;

	public Double stir;

	/**
	 * A CopyOnWriteArrayList, so callers can iterate it while it is modified.
	 */
	public List<Event> events;

	public Management() {
		events = new CopyOnWriteArrayList<Event>();
	}

	public Management(String id) {
		this.id = id;
		events = new CopyOnWriteArrayList<Event>();
	}

	public Management(String id, String name) {
		this.id = id;
		this.name = name;
		events = new CopyOnWriteArrayList<Event>();
	}

	public Management(Management man) {
		id = man.id;
		name = man.name;
		path = man.path;
		stir = man.stir;
		events = new CopyOnWriteArrayList<Event>();
		// Each Event is rebuilt through its copy constructor, so edits to the copy's events leave
		// the source's events unchanged.
		for (Event evt : man.events)
			events.add(new Event(evt));
	}

	/**
	 * Returns the live list, not a copy: changes the caller makes show up here.
	 */
	public List<Event> getManagementData() {

		return events;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
