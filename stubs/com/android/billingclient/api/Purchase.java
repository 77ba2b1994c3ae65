// Stand-in for Play Billing's Purchase: none is ever made here.
package com.android.billingclient.api;

/**
 * Has no members here, unlike Play Billing's Purchase, which has getters.
 */
public class Purchase {
}
