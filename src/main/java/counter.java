/*
 * Hands out increasing numbers per table name from a static table of countHolder objects, with
 * both synchronized methods locking on the class. getCounter creates a holder on first use, so a
 * new name yields 1; setCounter seeds or overwrites the value the next call increments.
 */
import java.util.Hashtable;

public class counter {
    
    private static Hashtable ht = new Hashtable();
    
    
    public static synchronized long getCounter (String TableName) {
        
     long l = 0;
     
     if (ht.containsKey(TableName)){
         l = ++((countHolder) ht.get(TableName)).counter;
         if (l>=Long.MAX_VALUE){
            ((countHolder) ht.get(TableName)).counter=0;}
     }
     else {
         countHolder ch = new countHolder();
         ht.put(TableName,ch);
         l = ++ch.counter;
     }
     
      return l;}
    
    public static synchronized long setCounter (String TableName, long countId) {
        
      if (ht.containsKey(TableName)){
         ((countHolder) ht.get(TableName)).counter = countId;
         // Returns 2 for an overwritten holder, 1 for a new one.
         return 2;
      }
      else {
         countHolder ch = new countHolder();
         ht.put(TableName,ch);
         ch.counter = countId;
         return 1;
      } 
    }
    
     public static long setCounterS (String TableName, String count) {
      long countId = 0;
      // A null or unparseable count sets the counter to 0.
      if (count!=null) 
      try { countId = Long.parseLong(count);   }
      catch (Exception e)  {}
      
      return  setCounter (TableName,countId);
    }
    
    
}
