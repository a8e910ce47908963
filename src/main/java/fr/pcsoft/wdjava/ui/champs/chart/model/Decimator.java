package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.IntDeque;

/**
 * Classe de décimation des données.
 * <br>
 * Utilise l'algorithme LTTB (Largest Triangle Three Buckets).
 */
public abstract class Decimator {

	private final static String logTag = decodeText(toXorChars(""));

	protected int capacity = -1;

	private IntDeque buffer;

	private int firstIndex = -1;
	private int lastIndex = -1;
	private int bucketCount = 0;

	public Decimator(final int capacity) {
		this.capacity = capacity;
	}

	public final void decimate(final int first, final int last, final int target) {
		if (firstIndex == first && lastIndex == last && bucketCount == target) {
			return;
		}
		this.firstIndex = first;
		this.lastIndex = last;
		this.bucketCount = target;
		// On créé si besoin le buffer
		if (buffer == null) {
			this.buffer = new IntDeque(target);
		} else {
			this.buffer.clear();
		}
		// On sélectionne le premier
		this.buffer.addLast(first);
		// On sélectionne les points intermédiaires
		long p1, p2, p3;
		p1 = getPoint(first);
		int p, mi;
		IntPair pair = new IntPair();
		for (int i = 1; i < target - 1; ++i) {
			computeBucket(i, pair);
			p = pair.first;
			mi = pair.second;

			// Point moyen de l'intervalle suivant
			computeBucket(i + 1, pair);

			p3 = averagePoint(pair);
			int area = 0, maxArea = 0;
			int pMax = 0;

			long p2Max = 0L;
			for (; p <= mi; p++) {
				p2 = getPoint(p);
				area = triangleArea(
						(int) (p1 >> 32), (int) p1,
						(int) (p2 >> 32), (int) p2,
						(int) (p3 >> 32), (int) p3);
				if (area > maxArea || pMax == 0) {
					maxArea = area;
					pMax = p;
					p2Max = p2;
				}
			}
			buffer.addLast(pMax);
			// Le point retenu devient le point de référence pour l'intervalle suivant
			p1 = p2Max;
		}
		// On sélectionne le dernier
		this.buffer.addLast(last);
	}

	/**
	 * Calcule des intervals en indices ([min,max]) pour une case donnée du tampon voulu
	 */
	private void computeBucket(final int bucketIndex, final IntPair intPair) {
		if (bucketIndex == 0) {
			intPair.set(firstIndex, firstIndex);
			return;
		} else if (bucketIndex == bucketCount - 1) {
			intPair.set(lastIndex, lastIndex);
			return;
		}

		// On stocke la différence entre min et max
		int bucketRange = lastIndex - firstIndex + 1;

		// On ne prend pas en compte le premier et le dernier point
		bucketRange -= 2;

		int bucketSize = bucketRange / (bucketCount - 2);
		int remainder = bucketRange % (bucketCount - 2);

		// Le premier intervalle commence après le premier point
		int start = firstIndex + 1 + (bucketIndex - 1) * bucketSize;
		intPair.first = start;
		if (bucketIndex - 1 < remainder) {
			intPair.first += (bucketIndex - 1);
		} else {
			intPair.first += remainder;
		}
		intPair.second = intPair.first + bucketSize - 1;
		if (bucketIndex - 1 < remainder) {
			intPair.second++;
		}
	}

	/**
	 * Calcul des coordonnées moyennes d'un intervalle
	 */
	private long averagePoint(final IntPair pair) {
		long p;
		int x = 0;
		int y = 0;
		int total = 0;

		for (int i = pair.first; i <= pair.second; ++i) {
			try {
				p = getPoint(i);
				x += (int) (p >> 32);
				y += (int) p;
				total++;
			} catch (ArrayIndexOutOfBoundsException e) {
				DebugAsserts.logError(logTag, e);
				break;
			}
		}
		if (total == 0)
			total = 1;
		return ((long) (x / total)) << 32 | (y / total & 0xffffffffL);
	}

	public final int getIndexAt(final int pos) {
		if (this.buffer == null || pos < 0 || pos >= this.buffer.size()) {
			return -1;
		}
		return this.buffer.get(pos);
	}

	private int triangleArea(
			final int x1, final int y1,
			final int x2, final int y2,
			final int x3, final int y3) {
		return Math.abs((x1 - x3) * (y2 - y1) - (x1 - x2) * (y3 - y1));
	}

	protected abstract long getPoint(int index);

	public void reset() {
		this.buffer = null;
	}

	private static String decodeText(final char[] m) {
		char chars[];
		int length = (chars = m).length;
		for (int i = 0; length > i; i++) {
			int tmp = chars[i];
			switch (i % 5) {
				case 0:
					tmp ^= 30;
					break;

				case 1:
					tmp ^= 124;
					break;

				case 2:
					tmp ^= 96;
					break;

				case 3:
					tmp ^= 119;
					break;

				default:
					tmp ^= 108;
					break;
			}
			chars[i] = (char) tmp;
		}

		return new String(chars).intern();
	}

	private static char[] toXorChars(final String m) {
		final char ac[] = m.toCharArray();
		if (ac.length == 1) {
			ac[0] = (char) (ac[0] ^ 0x6c);
		}
		return ac;
	}
}
