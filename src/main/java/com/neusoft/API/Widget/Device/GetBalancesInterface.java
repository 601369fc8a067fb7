/*
 * Holds the last known account balance as static state shared by every caller. GetBalancesTask
 * writes it through setBalance after parsing a cash element, and readers fetch it with
 * getUserAccountBalance. The balance starts at the same sentinel value that setBalance refuses to
 * store.
 */
package com.neusoft.API.Widget.Device;

import android.util.Log;

public class GetBalancesInterface {
  private static double mUserAccountBalance = 9.221120237041091E18;
  private static boolean balanceIsValid;
  private static GetBalancesInterface instance = null;
  private static final String TAG = "GetBalancesInterface";

  public static boolean getBalanceIsValid()
  {
    Log.d("GetBalancesInterface", "get BalanceIsValid = ");
    return balanceIsValid;
  }

  /**
   * Creates the instance lazily on the first call; each later call returns that same object.
   */
  public static GetBalancesInterface getDefault()
  {
    if (instance == null)
    {
      instance = new GetBalancesInterface();
    }
    return instance;
  }

  public static double getUserAccountBalance() {
    return mUserAccountBalance;
  }

  public static void setBalance(double paramdouble)
  {
    // the initial "unset" value is never stored
    if (paramdouble != 9.221120237041091E18)
    {
      mUserAccountBalance = paramdouble;
    }
  }

  public static void setBalanceIsValid(boolean paramBoolean)
  {
  }
}
