/*
 * One step of a schema upgrade that can hold a link to another DatabaseUpdater; each subclass
 * decides in update() when to run the linked step.
 */
package com.velvitro.smarteducation.cloud.download;

abstract class DatabaseUpdater
{
    private DatabaseUpdater mUpdater;

    abstract void update();

    public void setUpdater(DatabaseUpdater updater)
    {
        mUpdater = updater;
    }

    public DatabaseUpdater getUpdater()
    {
        return mUpdater;
    }
}
