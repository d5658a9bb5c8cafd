package com.lorsatia.core.tree;

/**
 * Callbacks for a walk over the node tree.
 */
public interface NodeVisitor {
  
    public void begin(int opcode);
    
    public void visitText(int opcode);
    
    public void visitPair(int prm1, int prm2);
  
    public void visitNode(int prm1);

    public void visitLeaf(int pos);
    
    public void end();

}
