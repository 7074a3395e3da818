package webwisdom.tango;

/**
 * Stand-in for the Tango collaboration library (webwisdom.tango): the application an agent
 * belongs to, made from its command line.
 */
public class TLAgentApplication {

   public TLAgentApplication(String[] args) {
   }
}
