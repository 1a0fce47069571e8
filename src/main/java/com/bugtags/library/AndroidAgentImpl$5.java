/*
 * Implements the ct$a callback onIssueSent. It passes the thread description to n.d as a separate
 * argument rather than appended text. Then it calls run() on a_2.a(agent).aJ() when that is
 * non-null, printing any Exception.
 */
package com.bugtags.library;

import com.bugtags.library.obfuscated.a_2;
import com.bugtags.library.obfuscated.ct$a;
import com.bugtags.library.obfuscated.n;

public class AndroidAgentImpl$5
  implements ct$a
{
  final a_2 agent;

  public AndroidAgentImpl$5(a_2 agent)
  {
    this.agent = agent;
  }
  
  @Override
  public void onIssueSent()
  {
    n.d("Initializer:", new Object[] { Thread.currentThread().toString() });
    if (a_2.a(this.agent).aJ() != null)
    {
      try
      {
        a_2.a(this.agent).aJ().run();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
