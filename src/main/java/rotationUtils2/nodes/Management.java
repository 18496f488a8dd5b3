/*
 * Names a management record and keeps its ordered list of Event objects, along with an optional
 * path and stir value. The copy constructor gives a copy whose event list can change on its own.
 */
package rotationUtils2.nodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
  * Class used to contain Management Data List with name.
  */
public class Management {
    public String name;
    public String id;
    public String path;

    public Double stir;

    public List<Event> events;
    
    public Management() {
        events = new CopyOnWriteArrayList<>();
    }

    public Management(String id) {
        this.id = id;
        events = new CopyOnWriteArrayList<>();
    }

    public Management(String id, String name) {
        this.id = id;
        this.name = name;
        events = new CopyOnWriteArrayList<>();
    }

    /**
     * Each event is re-created with Event's copy constructor, so adding or removing events on one
     * copy leaves the other alone, but operations and crops stay shared.
     */
    public Management(Management man) {
        this.id = man.id;
        this.name = man.name;
        this.path = man.path;
        this.stir = man.stir;
        events = new CopyOnWriteArrayList<>();
        for (Event evt : man.events) {
            events.add(new Event(evt));
        }
    }
    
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
