/*
 * Relays selection changes to the WDInterrupteurABascule field. When settingValue is false, it
 * calls onModifChamp and then appelPCode(17). When settingValue is true, the change is ignored.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

/**
 * Sync the bascule model with toggle view changes.
 */
class SwitchCheckListener implements SelectionListener {
  final WDInterrupteurABascule m_switch;

  SwitchCheckListener(WDInterrupteurABascule interrupteurABascule) {
    m_switch = interrupteurABascule;
  }

  @Override
  public void onSelectionChanged(boolean checked) {
    if (!m_switch.settingValue) {
      m_switch.onModifChamp();
      m_switch.appelPCode(17);
    }
  }
}
