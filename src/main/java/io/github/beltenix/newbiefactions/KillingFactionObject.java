package io.github.beltenix.newbiefactions;

import java.io.Serializable;

// Stored in the exempt map, which is written to disk on disable
class KillingFactionObject implements Serializable {

    /**
     * Seconds left before this faction can count as newbie again. The update task counts it down.
     */
    Integer time;
    String killer;
    String victim;
	
	public KillingFactionObject(Integer time, String killer, String victim) {
		this.time = time;
		this.killer = killer;
		this.victim = victim;
	}

}
