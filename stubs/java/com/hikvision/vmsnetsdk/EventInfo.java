// Stand-in for the platform client SDK's alarm linkage (com.hikvision.vmsnetsdk.EventInfo).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cameras an alarm is linked to, one Trigger each.
 */
public class EventInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    final List<Trigger> triggers = new ArrayList<Trigger>();

    public List<Trigger> getTriggerList() {
        return triggers;
    }
}
