/*
 * Checks the finance functions against values computed by hand: present and future value of a
 * series of equal payments, then a loan schedule. finAmortissement must run first, because
 * finValRemboursement and finErreur read the schedule and status it leaves behind. A loan with no
 * duration is refused.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WDAPIFinanceTest {

	/**
	 * Present value of 10 payments of 100 at 5%, future value of 1000 placed with them, and the monthly instalment
	 * of a 12000 loan at 6% a year over one year (capital plus interest of its first period).
	 */
	@Test
	public void valeursEtMensualite() {
		// 100 × (1 − 1.05^−10) / 0.05 ≈ 772.17, the present value of ten payments of 100.
		assertEquals(772.1734929184818, WDAPIFinance.finValActuelle(0.05, 10, 100, 0, 0).getDouble(), 1e-9);
		// 100 × (1.05^10 − 1) / 0.05 + 1000 × 1.05^10 ≈ 1257.79 + 1628.89.
		assertEquals(2886.683880332326, WDAPIFinance.finValFuture(0.05, 10, 100, 1000, 0).getDouble(), 1e-9);

		assertTrue(WDAPIFinance.finAmortissement("", 12000, 0.06, 1, 12).getBoolean());
		// The first argument picks the part (0 capital, 1 interest) and the next two bound the
		// periods summed, here period 1 alone.
		double capital = WDAPIFinance.finValRemboursement(0, 1, 1).getDouble();
		double interets = WDAPIFinance.finValRemboursement(1, 1, 1).getDouble();
		// 12000 × 0.06 / 12 = 60, the interest of the first month.
		assertEquals(60, interets, 1e-9);
		// 12000 × 0.005 / (1 − 1.005^−12) ≈ 1032.80, so the capital of the first month is about
		// 972.80.
		assertEquals(1032.7971564849895, capital + interets, 1e-9);
		// Summed over all 12 periods, the capital repaid comes back to the whole loan.
		assertEquals(12000, WDAPIFinance.finValRemboursement(0, 1, 12).getDouble(), 1e-6);
		assertEquals(0, WDAPIFinance.finErreur().getInt());
	}

	/**
	 * A loan over no period is refused and FinErreur reports it.
	 */
	@Test
	public void pretSansDureeRefuse() {
		assertFalse(WDAPIFinance.finAmortissement("", 12000, 0.06, 0, 12).getBoolean());
		assertNotEquals(0, WDAPIFinance.finErreur().getInt());
	}
}
