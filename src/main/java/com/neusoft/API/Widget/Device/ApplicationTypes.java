/*
 * One shared holder of application type names. The getters return fixed literals and ignore the
 * public mail, messaging and phonecall fields. MAIL1 is "email" while gemail returns "MAIL".
 */
package com.neusoft.API.Widget.Device;

public class ApplicationTypes {

    private static ApplicationTypes instance;
    public String mail = "MAIL";
    public String messaging = "MESSAGING";
    public String phonecall = "PHONECALL";
    public Object callback123 = null;
    
    public static final String MAIL1 = "email";
    public static final String MESSAGING1 = "MESSAGING";
    public static final String PHONECALL1 = "PHONECALL";

    public static ApplicationTypes generateInstance()
    {
      if (instance == null)
      {
        instance = new ApplicationTypes();
      }
      return instance;
    }
    

    public String gemail()
    {
      return "MAIL";
    }

    public String gesms()
    {
      return "MESSAGING";
    }

    public String getphonecall()
    {
      return "PHONECALL";
    }
}
