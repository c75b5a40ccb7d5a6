/*
 * Groups length constants in enums, where each constant stores a number that getLen returns.
 * grid_data takes MAX_WORD, which is 128. The lengths of mod add up to 150, and those of mid to
 * 21.
 */
package axis.form.customs;

public class pibonews {
    private static int MAX_WORD = 128;
    
    public static enum grid { pag(4), line(4);  
        private int m_len;  
        grid(int nLen) { m_len = nLen; }  
        public int getLen() { return m_len; }        
    };
    
    public static enum grid_data { data(MAX_WORD);  
        private int m_len;  
        grid_data(int nLen) { m_len = nLen; }  
        public int getLen() { return m_len; }        
    };
    
    public static enum mod { date(8), time(6), titl(132), nrec(4);  
        private int m_len;  
        mod(int nLen) { m_len = nLen; }  
        public int getLen() { return m_len; }        
    };
    
    public static enum mid { seqn(9), date(8), type(4);  
        private int m_len;  
        mid(int nLen) { m_len = nLen; }  
        public int getLen() { return m_len; }        
    };
}
