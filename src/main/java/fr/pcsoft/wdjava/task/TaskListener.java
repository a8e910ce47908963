/*
 * Package-private callback interface whose single method receives one parallel task.
 */
package fr.pcsoft.wdjava.task;

interface TaskListener
{
    void notifyTask(WDTacheParallele _tacheParallele);
}
