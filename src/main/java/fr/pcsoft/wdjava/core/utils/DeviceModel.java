/*
 * Ten constants with no fields or methods; only their identity and declaration order carry
 * meaning, so reordering them changes ordinal() values.
 */
package fr.pcsoft.wdjava.core.utils;

/**
 * Appareils dont le comportement particulier est pris en compte (voir {@link DeviceUtils#matchesDeviceType(DeviceModel)}).
 */
public enum DeviceModel {
	SAMSUNG_NEXUS_S,
	SAMSUNG_GALAXY_S,
	SAMSUNG_GALAXY_S2,
	SAMSUNG_GALAXY_S3,
	SAMSUNG_GALAXY_TABLETTE,
	MOTOROLA_MILESTONE,
	ALLVIEW_VIVA,
	KINDLE_FIRE,
	COOLPIX_S800C,
	NEXUS_5
}
