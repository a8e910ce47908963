/*
 * Drives WDClasse instances through WDAllocationFactory the way generated code does. It covers
 * member access by WL name, cloning, assignment to static and dynamic instances, binary
 * serialisation, and the Null state of a dynamic instance. The allocateur helper supplies
 * GWDCPersonne objects, and its isDynamique flag picks which kind of instance the factory builds.
 */
package fr.pcsoft.wdjava.core.poo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPISerialise;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.serial.FormatFactory;
import fr.pcsoft.wdjava.core.types.WDBuffer;

@RunWith(RobolectricTestRunner.class)
public class WDClasseTest {

	/**
	 * creerInstance gives a new GWDCPersonne on every call; 37 is the WL type this allocator
	 * reports and that the factory calls receive.
	 */
	private static IWDAllocateur allocateur(final boolean dynamique) {
		return new IWDAllocateur() {
			@Override
			public boolean isDynamique() {
				return dynamique;
			}

			@Override
			public WDObjet creerInstance() {
				return new GWDCPersonne();
			}

			@Override
			public Class getClasseWD() {
				return GWDCPersonne.class;
			}

			@Override
			public int getTypeWL() {
				return 37;
			}
		};
	}

	private static WDObjet nouvellePersonne() {
		// FLAG_CREER_INSTANCE makes the factory create the object at once, so its members can be
		// set straight away.
		return WDAllocationFactory.creerObjetAllocateur(37, allocateur(false), WDAllocationFactory.FLAG_CREER_INSTANCE);
	}

	/**
	 * An instance of a WL class allocated as generated code allocates it, its members set, copied (a copy is
	 * independent), assigned to a dynamic instance (which shares it) and serialised then read back.
	 */
	@Test
	public void instanceCopieSerialisation() {
		WDObjet p1 = nouvellePersonne();
		p1.getMembre("Nom").setValeur("Dupont");
		p1.getMembre("Age").setValeur(42);
		// The type name is the WL one, without the GWDC prefix of the Java class.
		assertEquals("Personne", p1.getNomType());

		// The clone is independent: renaming it leaves p1 unchanged, while the age it copied is
		// still 42.
		WDObjet copie = p1.getClone();
		copie.getMembre("Nom").setValeur("Martin");
		assertEquals("Dupont", p1.getMembre("Nom").getString());
		assertEquals(42, copie.getMembre("Age").getInt());

		WDObjet p2 = nouvellePersonne();
		// Assigning to a static instance copies the values: p2 reads the same name but keeps its
		// own object, as assertNotSame shows.
		p2.setValeur(p1);
		assertEquals("Dupont", p2.getMembre("Nom").getString());
		assertNotSame(p1.checkType(GWDCPersonne.class), p2.checkType(GWDCPersonne.class));

		// With flags 0 no object is created; the dynamic instance only designates one once
		// something is assigned to it.
		WDObjet dynamique = WDAllocationFactory.creerObjetAllocateur(37, allocateur(true), 0);
		dynamique.setValeur(p1);
		// Assigning to a dynamic instance makes it designate p1's very object instead of copying
		// it.
		assertSame(p1.checkType(GWDCPersonne.class), dynamique.checkType(GWDCPersonne.class));

		WDBuffer buffer = new WDBuffer();
		WDAPISerialise.serialise(p1, buffer, FormatFactory.FORMAT_BINARY);
		// Deserialising needs an allocated target to fill; the returned boolean reports whether
		// reading succeeded.
		WDObjet lue = nouvellePersonne();
		assertTrue(WDAPISerialise.deserialise(lue, buffer, FormatFactory.FORMAT_BINARY).getBoolean());
		assertEquals("Dupont", lue.getMembre("Nom").getString());
		assertEquals(42, lue.getMembre("Age").getInt());
	}

	/**
	 * A dynamic instance that designates no object (never allocated, or freed) is Null and reading a member of it
	 * is a WL error.
	 */
	@Test
	public void instanceDynamiqueNulle() {
		WDObjet dynamique = WDAllocationFactory.creerObjetAllocateur(37, allocateur(true), 0);
		// Never assigned, the dynamic instance designates nothing and is Null.
		assertTrue(dynamique.isNull());
		dynamique.setValeur(nouvellePersonne());
		// liberer frees the designated object and brings the dynamic instance back to Null.
		dynamique.liberer();
		assertTrue(dynamique.isNull());
		try {
			dynamique.getMembre("Nom");
			fail("membre d'un objet non alloué");
		} catch (WDException e) {
			// erreur WL : objet non alloué
		}
	}
}
