package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Classe représentant une propriété textuelle unique au sein d'un ensemble de propriétés pour le composant iCalendar.<br>
 * Elle implémente les comportements par défaut des propriétés uniques.
 *
 */
abstract class StringProperty extends SingleValueProperty<String> {

  @Override
  protected ValueConverter<String> getConverter() {
    return WDICalendar.stringConverter;
  }

  @Override
  protected String createDefault() {
    return "";
  }

  protected StringProperty() {
    super();
  }

  @Override
  public boolean isEmpty() {
    return StringUtils.isEmpty(getValue());
  }

  @Override
  protected void applyToObject(WDObjet target) {
    EWDPropriete prop = getProperty();
    if (prop != null) {
      target.setProp(prop, getValue());
    }
  }

  @Override
  public void readFrom(WDObjet src) {
    setValue(src.getString());
  }

  public StringProperty(String value, ParameterMap parameters) {
    super(value, parameters);
  }
}
