package com.melnotec.util.java.reflect;

import com.melnotec.util.java.parser.ast.DefaultSymbol;
import com.melnotec.util.java.parser.ast.Symbol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class holds members by type
 * it is used for quick lookups of members by name and type
 */
public class SymbolMap {

    private Method methods[];
    private Constructor constructors[];
    private Field fields[];
    private JavaType nestedTypes[];
    private SymbolMap ownerSymbolMap, superSymbolMap;
    private SymbolMap superIntfsSymbolMap[];

    /**
     * The arrays are stored as passed. methods, constructors, fields and nestedTypes must be
     * non-null when their kind is requested. The owner, super and interface maps may be null.
     */
    public SymbolMap(Method[] methods, Constructor constructors[], Field[] fields, JavaType[] nestedTypes,
        SymbolMap ownerSymbolMap, SymbolMap superSymbolMap, SymbolMap[] superIntfsSymbolMap) {
        this.methods = methods;
        this.constructors = constructors;
        this.fields = fields;
        this.nestedTypes = nestedTypes;
        this.ownerSymbolMap = ownerSymbolMap;
        this.superSymbolMap = superSymbolMap;
        this.superIntfsSymbolMap = superIntfsSymbolMap;
    }

    /**
     * get symbol type of all symbol types specified
     * @param type symbol types specified
     * @return symbols found
     */
    public List getSymbols(int type) {

        // type is a bit mask: 1 fields, 2 methods, 4 nested types, 0x20 constructors, 0x40 also
        // search the owner. Order matters because contains keeps the first match, so this type's
        // members shadow owner, super and interface members.
        List symbols = new ArrayList();

        // 1. Look for nested types first
        if ((type & Symbol.TYPE) > 0) {
            for (int i = 0; i < nestedTypes.length; i++) {
                if (!contains(symbols, nestedTypes[i])) {
                    symbols.add(new DefaultSymbol(nestedTypes[i].getName(), nestedTypes[i].getQualifiedName().getType(),
                            Symbol.TYPE, nestedTypes[i].getQualifiedName(), nestedTypes[i], nestedTypes[i]
                                    .modifiers()));
                }
            }
        }

        // 2. Look for methods next
        if ((type & Symbol.METHOD) > 0) {
            for (int i = 0; i < methods.length; i++) {
                if (!contains(symbols, methods[i])) {
                    symbols.add(new DefaultSymbol(methods[i].getName(), methods[i].getName(), Symbol.METHOD,
                            methods[i].getReturnType(), methods[i], methods[i].modifiers()));
                }
            }
        }

        // 3. Look for CONSTRUCTOR
        if ((type & Symbol.CONSTRUCTOR) > 0) {
            for (int i = 0; i < constructors.length; i++) {
                if (!contains(symbols, constructors[i])) {
                    // Constructors get kind METHOD, the same as methods, so kind alone does not
                    // separate them.
                    symbols.add(new DefaultSymbol(constructors[i].getName(), constructors[i].getName(),
                            Symbol.METHOD, constructors[i].getReturnType(), constructors[i], constructors[i]
                                    .modifiers()));
                }
            }
        }

        // 3. Look for fields next
        if ((type & Symbol.FIELD) > 0) {
            for (int i = 0; i < fields.length; i++) {
                if (!contains(symbols, fields[i])) {
                    symbols.add(new DefaultSymbol(fields[i].getName(), fields[i].getName(), Symbol.FIELD,
                            fields[i].getType(), fields[i], fields[i].modifiers()));
                }
            }
        }

        // constructors are only collected from this type, not from owner or super types
        if ((type & Symbol.CONSTRUCTOR) > 0)
            type &= ~Symbol.CONSTRUCTOR;

        // 4. Look for symbols in its owner next
        if (ownerSymbolMap != null && (type & Symbol.IN_SAME_COMPILATION_UNIT) > 0) {
            // The mask is passed on unchanged, so with IN_SAME_COMPILATION_UNIT set the whole chain
            // of owners is searched.
            addAll(symbols, ownerSymbolMap.getSymbols(type));
        }

        // default interface methods found must be unique
        // Cfg CA implements I1, I2
        // I1, I2 both have foo()
        // CA ca = ...
        // ca.foo() must result in only 1 foo method

        // 5. Look for symbols in its super
        if (superSymbolMap != null) {
            // The super map gets the same mask, including 0x40, so the owners of super types are
            // searched too.
            addAll(symbols, superSymbolMap.getSymbols(type));
        }

        // 6. Look for symbols in its implemented interfaces
        if (superIntfsSymbolMap != null) {
            for (int i = 0; i < superIntfsSymbolMap.length; i++) {
                if (superIntfsSymbolMap[i] == null)
                    continue;
                addAll(symbols, superIntfsSymbolMap[i].getSymbols(type));
            }
        }
        return symbols;
    }

    /**
     * get symbol type of all symbol types specified
     * @param name symbol name
     * @param type symbol types specified
     * @return symbols found
     */
    public List getSymbols(String name, int type) {

        // Unlike the no-name variant, kinds already satisfied here are dropped from the mask
        // before searching outward. Example: type 1 with a matching field here leaves type 0 and
        // returns at once.
        List symbols = new ArrayList(3);

        // 1. Look for nested types first
        if ((type & Symbol.TYPE) > 0) {
            for (int i = 0; i < nestedTypes.length; i++) {
                // A nested type matches by simple name or by its qualified type string.
                if (nestedTypes[i].getName().equals(name) || nestedTypes[i].getQualifiedName().getType().equals(name)) {
                    if (!contains(symbols, nestedTypes[i])) {
                        symbols.add(new DefaultSymbol(nestedTypes[i].getName(),
                                nestedTypes[i].getQualifiedName().getType(), Symbol.TYPE, nestedTypes[i]
                                        .getQualifiedName(), nestedTypes[i], nestedTypes[i].modifiers()));
                    }
                }
            }
        }

        // 2. Look for methods next
        if ((type & Symbol.METHOD) > 0) {
            // A method match does not clear METHOD, so overloads with the same name are still
            // collected from the super type and interfaces.
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(name)) {
                    if (!contains(symbols, methods[i]))
                        symbols.add(new DefaultSymbol(methods[i].getName(), methods[i].getName(), Symbol.METHOD,
                                methods[i].getReturnType(), methods[i], methods[i].modifiers()));
                }
            }
        }

        // 3. Look for CONSTRUCTOR
        if ((type & Symbol.CONSTRUCTOR) > 0) {
            // Clearing CONSTRUCTOR first keeps constructors of owner and super types out. Every
            // constructor here is returned whatever name is.
            type &= ~Symbol.CONSTRUCTOR;
            for (int i = 0; i < constructors.length; i++) {
                if (!contains(symbols, constructors[i])) {
                    symbols.add(new DefaultSymbol(constructors[i].getName(), constructors[i].getName(),
                            Symbol.METHOD, constructors[i].getReturnType(), constructors[i], constructors[i]
                                    .modifiers()));
                }
            }
        }

        // 3. Look for fields next
        if ((type & Symbol.FIELD) > 0) {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equals(name)) {
                    if (!contains(symbols, fields[i])) {
                        // A field found here hides same-named fields in the owner, super type and
                        // interfaces.
                        type &= ~Symbol.FIELD;
                        symbols.add(new DefaultSymbol(fields[i].getName(), fields[i].getName(), Symbol.FIELD,
                                fields[i].getType(), fields[i], fields[i].modifiers()));
                    }
                }
            }
        }

        // All requested kinds were satisfied here, so there is no need to walk outward.
        if (type == 0)
            return symbols;

        // The owner is consulted only when nothing matched in this type, so a local member hides
        // an enclosing one.
        boolean symbolFound = (symbols.size() > 0);
        // 4. Look for symbols in its owner next
        if (!symbolFound && ownerSymbolMap != null && (type & Symbol.IN_SAME_COMPILATION_UNIT) > 0) {
            addAll(symbols, ownerSymbolMap.getSymbols(name, type));
        }

        // turnoff filter for looking nested types in child classes
        // once found in the current context class
        // consider inner classes c1 and c2
        // c1 contains i1
        // c2 contains i1, i2
        // from c2 when looking for i1, exiting i1 inclusion should stop recursive processing
        if (symbolFound && ((type & Symbol.TYPE) > 0))
            type &= ~Symbol.TYPE;

        // default interface methods found must be unique
        // Cfg CA implements I1, I2
        // I1, I2 both have foo()
        // CA ca = ...
        // ca.foo() must result in only 1 foo method

        if (type == 0)
            return symbols;

        // 5. Look for symbols in its super
        if (superSymbolMap != null) {
            // The super type sees the reduced mask, so it only supplies kinds not already settled
            // here.
            addAll(symbols, superSymbolMap.getSymbols(name, type));
        }

        // 6. Look for symbols in its implemented interfaces
        if (superIntfsSymbolMap != null) {
            for (int i = 0; i < superIntfsSymbolMap.length; i++) {
                if (superIntfsSymbolMap[i] == null)
                    continue;
                addAll(symbols, superIntfsSymbolMap[i].getSymbols(name, type));
            }
        }
        return symbols;
    }

    /*
     * add all source members that are not already present in the list
     */
    private void addAll(List symbols, List args) {
        // Works on a copy, so removing duplicates never alters args. Duplicates are checked only
        // against symbols already collected.
        ArrayList srcSymbols = new ArrayList(args);
        for (Iterator iterator = srcSymbols.iterator(); iterator.hasNext();) {
            Symbol symbol = (Symbol) iterator.next();
            if (contains(symbols, symbol.getMemberSource())) {
                iterator.remove();
            }
        }
        symbols.addAll(srcSymbols);
    }

    /*
     * check if the list has the memberSource
     */
    private boolean contains(List args, JavaTypeMember memberSource) {
        // This is a linear scan, so building a list costs time quadratic in its size. It matches
        // by javaEquals, not equals.
        boolean bFound = false;
        Iterator iterator = args.iterator();
        while (iterator.hasNext()) {
            Symbol symbol = (Symbol) iterator.next();
            if (symbol.getMemberSource().javaEquals(memberSource)) {
                bFound = true;
                break;
            }
        }
        return bFound;
    }
}
