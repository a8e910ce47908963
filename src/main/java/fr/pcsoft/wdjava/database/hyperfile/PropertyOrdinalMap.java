package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Table de correspondance entre les ordinaux de {@link fr.pcsoft.wdjava.core.EWDPropriete}
 * et des indices de branche numériques.
 */
class PropertyOrdinalMap {
		/**
		 * Tableau de correspondance : la clé est {@code EWDPropriete.ordinal()},
		 * la valeur est l'indice de branche associé.
		 */
		static final int[] ordinalMap = new int[EWDPropriete.values().length];
		static
		{
				// PROP_INALTERABLE → 1
				try { ordinalMap[EWDPropriete.PROP_INALTERABLE.ordinal()] = 1; } catch (NoSuchFieldError e) { }
				// PROP_CRYPTAGEFIC → 2
				try { ordinalMap[EWDPropriete.PROP_CRYPTAGEFIC.ordinal()] = 2; } catch (NoSuchFieldError e) { }
				// PROP_CRYPTAGEMMO → 3
				try { ordinalMap[EWDPropriete.PROP_CRYPTAGEMMO.ordinal()] = 3; } catch (NoSuchFieldError e) { }
				// PROP_CRYPTAGENDX → 4
				try { ordinalMap[EWDPropriete.PROP_CRYPTAGENDX.ordinal()] = 4; } catch (NoSuchFieldError e) { }
				// PROP_REPERTOIRE → 5
				try { ordinalMap[EWDPropriete.PROP_REPERTOIRE.ordinal()] = 5; } catch (NoSuchFieldError e) { }
				// PROP_NOM → 6
				try { ordinalMap[EWDPropriete.PROP_NOM.ordinal()] = 6; } catch (NoSuchFieldError e) { }
				// PROP_TYPE → 7
				try { ordinalMap[EWDPropriete.PROP_TYPE.ordinal()] = 7; } catch (NoSuchFieldError e) { }
		}
}
