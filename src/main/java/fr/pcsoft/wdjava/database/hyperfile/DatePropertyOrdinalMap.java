package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Table de correspondance entre les ordinaux de {@link fr.pcsoft.wdjava.core.EWDPropriete}
 * et des indices de branche numériques.
 *
 * @see fr.pcsoft.wdjava.core.EWDPropriete
 */
class DatePropertyOrdinalMap {
		/**
		 * Tableau de correspondance : la clé est {@code EWDPropriete.ordinal()},
		 * la valeur est l'indice de branche associé.
		 * <ul>
		 *   <li>1 = TYPE, 2 = NBELEMENTTABLEAU, 3 = INDICE</li>
		 *   <li>4 = NOM, 5 = ANNEE, 6 = MOIS, 7 = JOUR</li>
		 *   <li>8 = HEURE, 9 = MINUTE, 10 = SECONDE, 11 = MILLISECONDE</li>
		 * </ul>
		 */
		static final int[] ordinalMap = new int[EWDPropriete.values().length];
		static
		{
				// PROP_TYPE → 1
				try { ordinalMap[EWDPropriete.PROP_TYPE.ordinal()] = 1; } catch (NoSuchFieldError e) { }
				// PROP_NBELEMENTTABLEAU → 2
				try { ordinalMap[EWDPropriete.PROP_NBELEMENTTABLEAU.ordinal()] = 2; } catch (NoSuchFieldError e) { }
				// PROP_INDICE → 3
				try { ordinalMap[EWDPropriete.PROP_INDICE.ordinal()] = 3; } catch (NoSuchFieldError e) { }
				// PROP_NOM → 4
				try { ordinalMap[EWDPropriete.PROP_NOM.ordinal()] = 4; } catch (NoSuchFieldError e) { }
				// PROP_ANNEE → 5
				try { ordinalMap[EWDPropriete.PROP_ANNEE.ordinal()] = 5; } catch (NoSuchFieldError e) { }
				// PROP_MOIS → 6
				try { ordinalMap[EWDPropriete.PROP_MOIS.ordinal()] = 6; } catch (NoSuchFieldError e) { }
				// PROP_JOUR → 7
				try { ordinalMap[EWDPropriete.PROP_JOUR.ordinal()] = 7; } catch (NoSuchFieldError e) { }
				// PROP_HEURE → 8
				try { ordinalMap[EWDPropriete.PROP_HEURE.ordinal()] = 8; } catch (NoSuchFieldError e) { }
				// PROP_MINUTE → 9
				try { ordinalMap[EWDPropriete.PROP_MINUTE.ordinal()] = 9; } catch (NoSuchFieldError e) { }
				// PROP_SECONDE → 10
				try { ordinalMap[EWDPropriete.PROP_SECONDE.ordinal()] = 10; } catch (NoSuchFieldError e) { }
				// PROP_MILLISECONDE → 11
				try { ordinalMap[EWDPropriete.PROP_MILLISECONDE.ordinal()] = 11; } catch (NoSuchFieldError e) { }
		}
}
