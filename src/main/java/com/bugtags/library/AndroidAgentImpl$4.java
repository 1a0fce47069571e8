/*
 * Implements the cr$a callback onIssueCreate. It passes a string holding the current thread's
 * description to n.d. Then, if a_2.a(agent).aK() is non-null, it calls run() on it and prints any
 * Exception.
 */
package com.bugtags.library;

import com.bugtags.library.obfuscated.a_2;
import com.bugtags.library.obfuscated.cr$a;
import com.bugtags.library.obfuscated.n;

public class AndroidAgentImpl$4
  implements cr$a
{
  final a_2 agent;

  public AndroidAgentImpl$4(a_2 agent)
  {
    this.agent = agent;
  }
  
  @Override
  public void onIssueCreate()
  {
    n.d("Initializer:" + Thread.currentThread().toString(), new Object[0]);
    if (a_2.a(this.agent).aK() != null)
    {
      try
      {
        a_2.a(this.agent).aK().run();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
