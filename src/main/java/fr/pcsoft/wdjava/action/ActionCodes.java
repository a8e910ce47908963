/*
 * Integer codes for predefined actions, all distinct. ActionDispatcher switches on ACTION_21 and
 * ACTION_29; the other codes fall into its default branch.
 */
package fr.pcsoft.wdjava.action;

public interface ActionCodes {

	int ACTION_18 = 18;

	int ACTION_36 = 36;

	int ACTION_2 = 2;

	int ACTION_28 = 28;

	int ACTION_35 = 35;

	int ACTION_33 = 33;

	int ACTION_15 = 15;

	int ACTION_21 = 21;

	int ACTION_34 = 34;

	int ACTION_0 = 0;

	int ACTION_27 = 27;

	int ACTION_31 = 31;

	int ACTION_10 = 10;

	int ACTION_29 = 29;

	int ACTION_6 = 6;

	int ACTION_20 = 20;

	int ACTION_16 = 16;

	int ACTION_17 = 17;

	int ACTION_19 = 19;

	int ACTION_9 = 9;

	int ACTION_3 = 3;

	int ACTION_11 = 11;

	int ACTION_1 = 1;

	int ACTION_1000 = 1000;

	int ACTION_8 = 8;

	int ACTION_7 = 7;

	int ACTION_1001 = 1001;

}
