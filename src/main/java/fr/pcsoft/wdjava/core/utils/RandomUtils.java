/*
 * Holds one process-wide Random used by the random helpers and reset through seed. It also builds
 * GUIDs and random names, which draw on other generators. random and RANDOM are the same instance,
 * so reseeding affects both.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Random;
import java.util.UUID;

/**
 * Générateur aléatoire partagé (Hasard, InitHasard, mélanges des tableaux) et identifiants aléatoires.
 */
public final class RandomUtils {

	/** Générateur partagé ; {@link #seed(int)} le réinitialise. */
	public static final Random random = new Random();

	public static final Random RANDOM = random;

	private RandomUtils() {
	}

	/** Réinitialise le générateur : avec la valeur donnée, ou avec l'heure si elle est négative. */
	public static void seed(int valeur) {
		// A negative value seeds from System.nanoTime, so the sequence cannot be repeated; zero or
		// a positive value makes the sequence reproducible.
		random.setSeed(valeur < 0 ? System.nanoTime() : valeur);
	}

	/** Entier entre min et max compris. */
	public static int randomInt(int min, int max) {
		// Bounds given in reverse are swapped. The width is computed in long so that haut - bas +
		// 1 cannot overflow int. With min 1 and max 6, nextDouble times 6 truncates to 0 to 5,
		// which gives 1 to 6.
		final int bas = Math.min(min, max);
		final int haut = Math.max(min, max);
		return bas + (int) (random.nextDouble() * ((long) haut - bas + 1));
	}

	/** Réel dans [0 ; 1[. */
	public static double randomReal() {
		return random.nextDouble();
	}

	/** GUID aléatoire : 32 chiffres hexadécimaux (format brut 1, par défaut), sinon entre accolades avec ses tirets. */
	public static String generateGuid(int format) {
		// UUID.randomUUID uses its own generator, so seeding the shared Random has no effect on
		// GUIDs.
		final String uuid = UUID.randomUUID().toString().toUpperCase();
		return format == 1 ? uuid.replace("-", "") : "{" + uuid + "}";
	}

	/** Nom aléatoire (lettres et chiffres) de la longueur donnée, 16 par défaut. */
	public static String generateName(int longueur) {
		// The name comes from StringUtils.generateIdentifier, which draws from SecureRandom and
		// not from the shared generator.
		return StringUtils.generateIdentifier(longueur > 0 ? longueur : 16);
	}
}
