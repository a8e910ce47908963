package fr.pcsoft.wdjava.ui.champs.saisie;

class ScrollRestorer implements Runnable
{
    final ChampSaisie this$0;
    final boolean oldValue;
    
    @Override
    public void run() {
        this.this$0.setParentDoNotScrollOnFocusGained(this.oldValue);
    }
    
    ScrollRestorer(final ChampSaisie this$0, final boolean oldValue) {
        this.this$0 = this$0;
        this.oldValue = oldValue;
    }
}
