/*
 * Carries a table name as the station name, with no other data.
 */
package com.velravik.life.utils.eventbus.station;

public class DbChangeStation extends BaseStation{

    public DbChangeStation(String tableName) {
        super();
        this.stationName = tableName;
    }

}
