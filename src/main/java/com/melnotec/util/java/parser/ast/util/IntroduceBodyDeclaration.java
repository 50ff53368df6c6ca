/*
 * Builds new fields, local variables, methods and constructors by writing their Java source text
 * into a buffer, parsing it with a fresh JavaParser, and taking the root of the resulting AST as
 * the new node. Private helpers write that text from a Modifier bit set, a TypeName and names. The
 * public methods parse it, attach a deep clone of an optional initializer while holding the new
 * AST's write lock, then insert the node into the given type body or block. Each public method
 * returns null when parsing fails, and the target is then not touched.
 */
package com.melnotec.util.java.parser.ast.util;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.LockException;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.Statement;
import com.melnotec.util.java.parser.ast.TypeBody;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.VariableDeclarationStatement;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.JavaParser;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.reflect.impl.ParameterImpl;

import java.lang.reflect.Modifier;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds no fields, so a single instance can serve any number of calls.
 */
public class IntroduceBodyDeclaration
{
  /**
   * Parses "modifiers type name;" as a field declaration, sets the initializer on its fragment
   * when one is given, and inserts the field into typeBody; an index of -1 appends, and any other
   * value is passed to addBodyDeclaration as a position.
   */
  public FieldDeclaration introduceField(TypeBody typeBody, int modifiers, TypeName type,
      String name, Expression initializer, int index)
  {

    StringBuffer buffer = getVariableDeclarationString(modifiers, type, name);

    JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(buffer.toString())));
    boolean success = parser.parseFieldDeclaration();

    if (success)
    {
      AST ast = parser.getASTBuilder().getAST();
      // parseFieldDeclaration makes the field the root of its own AST, and the generated text
      // declares one name, so its fragment is at index 0.
      FieldDeclaration fd = (FieldDeclaration) ast.getRoot();
      VariableDeclarationFragment variableDeclarationFragment = (VariableDeclarationFragment) fd
          .getVariableDeclarationFragments().get(0);

      ASTNode rightSide = null;
      if (initializer != null)
      {
        // A deep clone is attached rather than the caller's node, so the given expression is left
        // in its own tree.
        rightSide = initializer.deepClone();
      }

      try
      {
        // The initializer is set while holding the new AST's write lock, and the finally block
        // releases it even when locking fails. Lock errors are only printed, so the field is still
        // inserted, possibly without its initializer.
        ast.synchASTWithWriteLock();
        if (initializer != null)
        {
          variableDeclarationFragment.setInitializer((Expression) rightSide);
        }
      }
      catch (LockException e)
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          ast.releaseWriteLock();
        }
        catch (Content.ContentEditingException e1)
        {
          e1.printStackTrace();
        }
      }

      if (index == -1)
      {
        typeBody.addBodyDeclaration(fd);
      }
      else
      {
        typeBody.addBodyDeclaration(fd, index);
      }

      return fd;
    }
    else
    {
      return null;
    }
  }

  /**
   * Follows the same steps as introduceField, but the text is parsed as a block statement, which
   * yields a VariableDeclarationStatement. That statement goes into block before beforeStatement,
   * and the VariableDeclaration inside it is returned rather than the statement.
   */
  public VariableDeclaration introduceVariable(Block block, int modifiers, TypeName typeName,
      String variableName, Expression initializer, Statement beforeStatement)
  {
    StringBuffer buffer = getVariableDeclarationString(modifiers, typeName, variableName);

    JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(buffer.toString())));
    boolean success = parser.parseBlockStatement();

    if (success)
    {
      AST ast = parser.getASTBuilder().getAST();
      VariableDeclarationStatement vds = (VariableDeclarationStatement) ast.getRoot();
      VariableDeclaration vd = vds.getVariableDeclaration();
      VariableDeclarationFragment variableDeclarationFragment = (VariableDeclarationFragment) vd
          .getVariableDeclarationFragments().get(0);
      ASTNode rightSide = null;
      if (initializer != null)
      {
        rightSide = initializer.deepClone();
      }
      try
      {
        ast.synchASTWithWriteLock();
        if (initializer != null)
        {
          variableDeclarationFragment.setInitializer((Expression) rightSide);
        }
      }
      catch (LockException e)
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          ast.releaseWriteLock();
        }
        catch (Content.ContentEditingException e)
        {
          e.printStackTrace();
        }

      }

      // This insertion runs after the new AST's lock is released; main holds the write lock of the
      // block's own AST around this call.
      block.addStatementBefore(vds, beforeStatement);
      return vd;
    }
    else
    {
      return null;
    }
  }

  /**
   * Produces text such as "private static int count;" for PRIVATE|STATIC, int and count. With
   * modifiers 0, Modifier.toString yields no words and the text starts with the type.
   */
  private StringBuffer getVariableDeclarationString(int modifiers, TypeName typeName, String name)
  {
    StringBuffer buffer = new StringBuffer();
    String modifierStr = Modifier.toString(modifiers);
    if (modifierStr.length() > 0)
    {
      buffer.append(modifierStr);
      buffer.append(" ");
    }

    buffer.append(typeName.getTypeNameAsString()).append(" ");
    buffer.append(name).append(";");
    return buffer;
  }

  /**
   * Parses the generated header, followed by a stub body or by a semicolon, as a method
   * declaration, and inserts it as introduceField does (-1 appends). params and exceptions are
   * read directly; an empty array gives "()" and an empty list gives no throws clause.
   */
  public MethodDeclaration introduceMethod(TypeBody typeBody, int modifiers, TypeName returnType,
      String methodName, int index, Parameter[] params, List exceptions, boolean hasBody)
  {
    StringBuffer buffer = getMethodString(modifiers, returnType, methodName, params, exceptions,
        hasBody);

    JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(buffer.toString())));
    boolean success = parser.parseMethodDeclaration();
    if (success)
    {
      MethodDeclaration md = (MethodDeclaration) parser.getASTBuilder().getAST().getRoot();
      if (index == -1)
      {
        typeBody.addBodyDeclaration(md);
      }
      else
      {
        typeBody.addBodyDeclaration(md, index);
      }

      return md;
    }
    else
    {
      return null;
    }
  }

  private StringBuffer getMethodString(int modifiers, TypeName returnType, String methodName,
      Parameter[] params, List exceptions, boolean hasBody)
  {
    StringBuffer buffer = new StringBuffer();
    String modifierStr = Modifier.toString(modifiers);
    if (modifierStr.length() > 0)
    {
      buffer.append(modifierStr).append(" ");
    }
    buffer.append(returnType.getTypeNameAsString()).append(" ");
    buffer.append(methodName).append("(");
    // Each parameter becomes "type name " with a comma between entries, so String s and int k give
    // "(String s ,int k )".
    for (int i = 0; i < params.length; ++i)
    {
      buffer.append(params[i].getType().getTypeNameAsString()).append(" ");
      buffer.append(params[i].getName()).append(" ");
      if (i < (params.length - 1)) buffer.append(",");
    }
    buffer.append(")");
    if (!exceptions.isEmpty())
    {
      buffer.append(" throws ");
      // Exceptions are written with their toString values and separated by ", ".
      ListIterator iterator = exceptions.listIterator();
      while (iterator.hasNext())
      {
        buffer.append(iterator.next());
        if (iterator.hasNext()) buffer.append(",").append(" ");
      }
    }

    // Stub bodies return a default value: void gets "{}", boolean returns false, any other
    // primitive returns a cast zero such as "return (long)0;", and reference types return null.
    // Without a body the header ends with ";".
    if (hasBody)
    {
      buffer.append("{");
      if (returnType.equals(TypeName.VOID))
      {
        buffer.append("}");
      }
      else if (returnType.isPrimitiveType())
      {
        if (returnType.equals(TypeName.BOOLEAN)) buffer.append("return false;");
        else buffer.append("return (").append(returnType.getTypeNameAsString()).append(")")
            .append("0;");
        buffer.append("}");
      }
      else
      {
        buffer.append("return null;");
        buffer.append("}");
      }
    }
    else
    {
      buffer.append(";");
    }
    return buffer;
  }

  /**
   * Works like introduceMethod but writes no return type and always an empty body; the result is
   * parsed and returned as a MethodDeclaration.
   */
  public MethodDeclaration introduceConstructor(TypeBody typeBody, int modifiers,
      String constructorName, int index, Parameter[] params)
  {
    StringBuffer buffer = getConstructorString(modifiers, constructorName, params);

    JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(buffer.toString())));
    boolean success = parser.parseMethodDeclaration();
    if (success)
    {
      MethodDeclaration cd = (MethodDeclaration) parser.getASTBuilder().getAST().getRoot();
      if (index == -1)
      {
        typeBody.addBodyDeclaration(cd);
      }
      else
      {
        typeBody.addBodyDeclaration(cd, index);
      }

      return cd;
    }
    else
    {
      return null;
    }
  }

  /**
   * For public, Foo and one String parameter s this gives "public Foo(String s ){}".
   */
  private StringBuffer getConstructorString(int modifiers, String constructorName, Parameter[] params)
  {
    StringBuffer buffer = new StringBuffer();
    String modifierStr = Modifier.toString(modifiers);
    if (modifierStr.length() > 0)
    {
      buffer.append(modifierStr).append(" ");
    }

    buffer.append(constructorName).append("(");
    for (int i = 0; i < params.length; ++i)
    {
      buffer.append(params[i].getType().getTypeNameAsString()).append(" ");
      buffer.append(params[i].getName()).append(" ");
      if (i < (params.length - 1)) buffer.append(",");
    }
    buffer.append(")");

    buffer.append("{");
    buffer.append("}");
    return buffer;
  }

  /**
   * Parses a cast expression and a small class, then introduces a String local named LocalVariable
   * into the block "{ int i,k = 10; }", using the expression as its initializer and null as
   * beforeStatement, and prints each resulting source.
   */
  public static void main(String[] args) throws LockException
  {
    String sourceStr = "(String)System.getProperty(\"abc\")";
    IntroduceBodyDeclaration stmt = new IntroduceBodyDeclaration();
    String str = "class Test { }";

    JavaParser parser = new JavaParser(new DefaultScanner(new JavaSourceString(sourceStr)));
    JavaParser parser2 = new JavaParser(new DefaultScanner(new JavaSourceString(str)));
    parser2.parse();
    parser.parseExpression();
    Expression right = null;
    AST ast = parser.getASTBuilder().getAST();
    AST ast2 = null;
    TypeDeclaration typeDeclaration = null;

    ast2 = parser2.getASTBuilder().getAST();
    System.out.println(ast2);
    // The write lock is held while the declared types are read and is released in the finally
    // block.
    ast2 = ast2.synchASTWithWriteLock();
    right = (Expression) ast.getRoot();
    try
    {
      List typesDecl = ast2.getTopLevel().getDeclaredTypes();
      typeDeclaration = (TypeDeclaration) typesDecl.get(0);
    }
    finally
    {
      ast2.releaseWriteLock();
    }
    System.out.println("AST after introduce field \n" + ast2.getSource().getContent().toString());

    // local variable test start here

    JavaParser parser3 = new JavaParser(
        new DefaultScanner(new JavaSourceString("{ int i,k = 10; }")));
    boolean success = parser3.parseBlock();
    System.out.println("parsed successfully = " + success);
    VariableDeclaration vd = null;
    // The block's AST keeps its write lock for the whole introduceVariable call and releases it
    // after.
    AST ast3 = parser3.getASTBuilder().getAST().synchASTWithWriteLock();
    vd = stmt.introduceVariable((Block) ast3.getRoot(), 0, TypeName.STRING, "LocalVariable",
        right, null);
    ast3.releaseWriteLock();

    System.out.println("vld" + vd);
    System.out.println("AST after introduce local variable"
        + ast3.getSource().getContent().toString());

    // Method generation Logic

    JavaParser methodparser = new JavaParser(new DefaultScanner(new JavaSourceString(
        " public class Test { public void mest(String name, int k){}} ")));
    boolean success2 = methodparser.parse();

    System.out.println("Parsed" + success2);
    ast3 = methodparser.getASTBuilder().getAST().synchASTWithWriteLock();
    TypeDeclaration typeDecl = (TypeDeclaration) ast3.getTopLevel().getDeclaredTypes().get(0);
    typeDecl.getEnclosingMethod();
    Parameter[] param = new Parameter[2];
    String mName = "testMethod";
    String varName = "testVariable";
    String varName1 = "k";
    param[0] = new ParameterImpl(varName, TypeName.STRING, false);
    param[1] = new ParameterImpl(varName1, TypeName.INT, false);

    System.out.println(new StringBuffer().append("New").append(
        ast3.getSource().getContent().toString()).toString());
    ast3.releaseWriteLock();
  }
}
