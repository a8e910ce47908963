/*
 * A Runnable that positions the group's options, passing null, unless the group has been released
 * by the time it runs.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

class PositionnementOptionsTask implements Runnable
{
   final ChampGroupeOptions groupe;

   PositionnementOptionsTask(ChampGroupeOptions groupeA)
   {
      groupe = groupeA;
   }

   /**
    * {@inheritDoc}
    * 
    * @see Runnable#run()
    */
   @Override
   public void run()
   {
      if (!groupe.isReleased())
         groupe.positionnerOptions(null);
   }
}
