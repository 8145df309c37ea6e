// Stand-in for the Mixin runtime: a Java agent that merges the mods' mixins into their targets as those classes load (only the features these mixins use; ASM does the bytecode work).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class Mixins implements Opcodes {
    private static final String CALLBACK = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String RETURNABLE = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";
    /** The configs each loader's metadata names: "fabric" (fabric.mod.json) and "neoforge" (neoforge.mods.toml). */
    private static final Map<String, Set<String>> NAMED = new HashMap<>();
    /** The loader that started (Host sets it); the injections of configs it does not name stay silent. */
    static volatile String started;
    private static final Map<String, byte[]> TRANSFORMED = new HashMap<>();
    private static ClassLoader loader;

    private Mixins() {
    }

    /** Agent entry (-javaagent): reads every mixin config that a fabric.mod.json or neoforge.mods.toml names and merges each mixin into its target. */
    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        try {
            apply(instrumentation);
        } catch (IllegalStateException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    private static void apply(Instrumentation instrumentation) throws IOException {
        loader = ClassLoader.getSystemClassLoader();
        Set<String> configs = new LinkedHashSet<>();
        for (String file : List.of("fabric.mod.json", "META-INF/neoforge.mods.toml")) {
            Set<String> named = new LinkedHashSet<>();
            NAMED.put(file.endsWith(".json") ? "fabric" : "neoforge", named);
            for (URL url : Collections.list(loader.getResources(file))) {
                try (InputStream in = url.openStream()) {
                    named.addAll(configs(file, new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
            configs.addAll(named);
        }
        Map<String, ClassNode> targets = new LinkedHashMap<>();
        for (String config : configs) {
            JsonObject json = JsonParser.parseString(new String(bytes(config), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject injectors = json.getAsJsonObject("injectors");
            // Any positive defaultRequire makes an injection that finds nothing fatal, whereas
            // Mixin treats the number as a minimum count of injections; the require attribute on
            // each @Inject is not read here at all.
            boolean require = injectors != null && injectors.has("defaultRequire") && injectors.get("defaultRequire").getAsInt() > 0;
            // Only the mixins and client arrays are read, and client mixins are merged whatever
            // the side; unlike Mixin, a config's server array is never applied.
            for (String list : List.of("mixins", "client")) {
                if (json.has(list)) {
                    for (JsonElement name : json.getAsJsonArray(list)) {
                        apply(config, require, (json.get("package").getAsString() + "." + name.getAsString()).replace('.', '/'), targets);
                    }
                }
            }
        }
        targets.forEach((name, node) -> {
            ClassWriter writer = new Writer();
            node.accept(writer);
            TRANSFORMED.put(name, writer.toByteArray());
        });
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader from, String name, Class<?> redefined, ProtectionDomain domain, byte[] original) {
                // Only classes defined by the system class loader are replaced, with bytes that
                // were all built once before the transformer was added.
                return from == loader ? TRANSFORMED.get(name) : null;
            }
        });
    }

    /** The mixin configs a fabric.mod.json (`mixins`) or a neoforge.mods.toml (`[[mixins]]`) names. */
    private static List<String> configs(String file, String text) {
        List<String> configs = new ArrayList<>();
        if (file.endsWith(".json")) {
            JsonObject mod = JsonParser.parseString(text).getAsJsonObject();
            if (mod.has("mixins")) {
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                }
            }
            return configs;
        }
        String section = "";
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            if (line.startsWith("[")) {
                section = line;
            } else if (section.equals("[[mixins]]") && line.startsWith("config")) {
                // The toml is scanned line by line, taking the text between the first and last
                // quote of a config line under [[mixins]], instead of being parsed as TOML the way
                // NeoForge does.
                configs.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        return configs;
    }

    /** Called by the injected code: whether the loader that started named this config. */
    public static boolean active(String config) {
        return started != null && NAMED.get(started).contains(config);
    }

    private static void apply(String config, boolean require, String mixin, Map<String, ClassNode> targets) {
        ClassNode raw = node(bytes(mixin + ".class"));
        AnnotationNode annotation = annotation(raw.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;");
        // Only the first class in @Mixin's value receives the mixin, unlike Mixin, which applies
        // it to every listed target; targets given by string name are not read.
        String target = ((List<Type>) value(annotation, "value")).getFirst().getInternalName();
        ClassNode t = targets.computeIfAbsent(target, name -> node(bytes(name + ".class")));
        if ((raw.access & ACC_INTERFACE) != 0) {
            t.interfaces.add(mixin);
            for (MethodNode accessor : raw.methods) {
                // The invoked name comes only from @Invoker's value; unlike Mixin, it is not
                // inferred from the accessor method's name, and interface members with @Accessor
                // are not handled.
                String name = (String) value(annotation(accessor.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/gen/Invoker;"), "value");
                MethodNode invoked = find(t, name, accessor.desc);
                if (invoked == null) {
                    throw new IllegalStateException("Mixin " + mixin + ": @Invoker target " + target + "." + name + accessor.desc + " not found");
                }
                MethodNode bridge = new MethodNode(ACC_PUBLIC, accessor.name, accessor.desc, null, null);
                bridge.instructions.add(new VarInsnNode(ALOAD, 0));
                loadArguments(bridge.instructions, Type.getArgumentTypes(accessor.desc));
                bridge.instructions.add(new MethodInsnNode((invoked.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL, target, name, accessor.desc));
                bridge.instructions.add(new InsnNode(Type.getReturnType(accessor.desc).getOpcode(IRETURN)));
                t.methods.add(bridge);
            }
            return;
        }
        // The mixin's own name becomes the target's, so its code reads and calls the target's members.
        ClassNode m = new ClassNode();
        new ClassReader(bytes(mixin + ".class")).accept(new ClassRemapper(m, new SimpleRemapper(mixin, target)), ClassReader.SKIP_FRAMES);
        for (String i : m.interfaces) {
            if (!t.interfaces.contains(i)) {
                t.interfaces.add(i);
            }
        }
        for (FieldNode field : m.fields) {
            if (annotation(field.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Shadow;") == null) {
                t.fields.add(field);
            }
        }
        addInitialisers(m, t);
        for (MethodNode method : m.methods) {
            if (method.name.equals("<init>") || (method.access & ACC_ABSTRACT) != 0) {
                continue; // the constructor's field initialisers are merged above; abstract ones are @Shadow
            }
            t.methods.add(method);
            AnnotationNode inject = annotation(method.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Inject;");
            if (inject != null) {
                inject(config, require, mixin, t, method, inject);
            }
        }
    }

    /** The code after the mixin constructor's super call sets its @Unique fields: each target constructor that calls super runs it too. */
    private static void addInitialisers(ClassNode m, ClassNode t) {
        List<AbstractInsnNode> code = new ArrayList<>();
        boolean afterSuper = false;
        for (AbstractInsnNode insn : find(m, "<init>", "()V").instructions) {
            if (afterSuper && insn.getOpcode() != RETURN && !(insn instanceof LineNumberNode)) {
                code.add(insn);
            }
            afterSuper |= insn.getOpcode() == INVOKESPECIAL && ((MethodInsnNode) insn).name.equals("<init>");
        }
        if (code.isEmpty()) {
            return;
        }
        for (MethodNode ctor : t.methods) {
            if (ctor.name.equals("<init>")) {
                for (AbstractInsnNode insn : ctor.instructions) {
                    if (insn instanceof MethodInsnNode call && call.getOpcode() == INVOKESPECIAL && call.name.equals("<init>") && call.owner.equals(t.superName)) {
                        ctor.instructions.insert(insn, cloned(code));
                        break;
                    }
                }
            }
        }
    }

    private static void inject(String config, boolean require, String mixin, ClassNode t, MethodNode handler, AnnotationNode inject) {
        Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
        // The handler's last parameter is taken to be the callback info, so local capture, which
        // Mixin supports, has no counterpart here.
        Type[] args = Arrays.copyOf(handlerArgs, handlerArgs.length - 1);
        Object cancellable = value(inject, "cancellable");
        for (String name : (List<String>) value(inject, "method")) {
            List<MethodNode> methods = new ArrayList<>();
            for (MethodNode method : t.methods) {
                // With no target arguments in the handler every overload of the name matches;
                // method strings carrying a descriptor are not parsed as Mixin parses them, so
                // only a bare name can ever match.
                if (method.name.equals(name) && (args.length == 0 || Arrays.equals(args, Type.getArgumentTypes(method.desc)))) {
                    methods.add(method);
                }
            }
            for (AnnotationNode at : (List<AnnotationNode>) value(inject, "at")) {
                String point = (String) value(at, "value");
                String call = (String) value(at, "target");
                int injected = 0;
                for (MethodNode method : methods) {
                    List<AbstractInsnNode> places = new ArrayList<>();
                    for (AbstractInsnNode insn : method.instructions) {
                        boolean returns = insn.getOpcode() >= IRETURN && insn.getOpcode() <= RETURN;
                        if ((point.equals("RETURN") || point.equals("TAIL")) && returns
                                || point.equals("INVOKE") && insn instanceof MethodInsnNode m && call.equals("L" + m.owner + ";" + m.name + m.desc)) {
                            places.add(insn);
                        }
                    }
                    if (point.equals("HEAD")) {
                        places.add(method.instructions.getFirst());
                    } else if (point.equals("TAIL") && !places.isEmpty()) {
                        places = List.of(places.getLast());
                    }
                    for (AbstractInsnNode place : places) {
                        method.instructions.insertBefore(place, callback(config, t.name, handler, method, args, Boolean.TRUE.equals(cancellable)));
                        injected++;
                    }
                }
                if (injected == 0) {
                    String missing = "Mixin " + mixin + ": @Inject " + handler.name + " found no " + point + (call == null ? "" : " " + call) + " in " + t.name + "." + name;
                    if (require) {
                        throw new IllegalStateException(missing);
                    }
                    System.err.println("[Mixin] " + missing);
                }
            }
        }
    }

    /** if (Mixins.active(config)) { ci = new CallbackInfo(); handler(args, ci); if cancellable and cancelled, return (its value) } */
    private static InsnList callback(String config, String owner, MethodNode handler, MethodNode method, Type[] args, boolean cancellable) {
        InsnList code = new InsnList();
        LabelNode skip = new LabelNode();
        Type returns = Type.getReturnType(method.desc);
        String info = returns.getSort() == Type.VOID ? CALLBACK : RETURNABLE;
        int local = method.maxLocals++;
        code.add(new LdcInsnNode(config));
        code.add(new MethodInsnNode(INVOKESTATIC, "standin/Mixins", "active", "(Ljava/lang/String;)Z"));
        code.add(new JumpInsnNode(IFEQ, skip));
        code.add(new TypeInsnNode(NEW, info));
        code.add(new InsnNode(DUP));
        code.add(new MethodInsnNode(INVOKESPECIAL, info, "<init>", "()V"));
        code.add(new VarInsnNode(ASTORE, local));
        code.add(new VarInsnNode(ALOAD, 0));
        loadArguments(code, args);
        code.add(new VarInsnNode(ALOAD, local));
        code.add(new MethodInsnNode((handler.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL, owner, handler.name, handler.desc));
        if (cancellable) {
            code.add(new VarInsnNode(ALOAD, local));
            code.add(new MethodInsnNode(INVOKEVIRTUAL, CALLBACK, "isCancelled", "()Z"));
            code.add(new JumpInsnNode(IFEQ, skip));
            if (returns.getSort() != Type.VOID) {
                code.add(new VarInsnNode(ALOAD, local));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, RETURNABLE, "getReturnValue", "()Ljava/lang/Object;"));
                if (returns.getSort() == Type.BOOLEAN) {
                    code.add(new TypeInsnNode(CHECKCAST, "java/lang/Boolean"));
                    code.add(new MethodInsnNode(INVOKEVIRTUAL, "java/lang/Boolean", "booleanValue", "()Z"));
                } else {
                    code.add(new TypeInsnNode(CHECKCAST, returns.getInternalName()));
                }
            }
            code.add(new InsnNode(returns.getOpcode(IRETURN)));
        }
        code.add(skip);
        return code;
    }

    private static void loadArguments(InsnList code, Type[] args) {
        int slot = 1;
        for (Type arg : args) {
            code.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
            slot += arg.getSize();
        }
    }

    private static InsnList cloned(List<AbstractInsnNode> code) {
        Map<LabelNode, LabelNode> labels = new HashMap<>();
        for (AbstractInsnNode insn : code) {
            if (insn instanceof LabelNode label) {
                labels.put(label, new LabelNode());
            }
        }
        InsnList copy = new InsnList();
        for (AbstractInsnNode insn : code) {
            copy.add(insn.clone(labels));
        }
        return copy;
    }

    private static MethodNode find(ClassNode c, String name, String desc) {
        for (MethodNode method : c.methods) {
            if (method.name.equals(name) && method.desc.equals(desc)) {
                return method;
            }
        }
        return null;
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String desc) {
        if (annotations != null) {
            for (AnnotationNode annotation : annotations) {
                if (annotation.desc.equals(desc)) {
                    return annotation;
                }
            }
        }
        return null;
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) {
                return annotation.values.get(i + 1);
            }
        }
        return null;
    }

    private static ClassNode node(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_FRAMES);
        return node;
    }

    private static byte[] bytes(String resource) {
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Mixin: " + resource + " not found");
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Frames are computed from the class files' own super chains, without loading any class. */
    private static final class Writer extends ClassWriter {
        Writer() {
            super(COMPUTE_FRAMES);
        }

        @Override
        protected String getCommonSuperClass(String a, String b) {
            List<String> chain = new ArrayList<>();
            for (String s = a; s != null; s = new ClassReader(bytes(s + ".class")).getSuperName()) {
                chain.add(s);
            }
            for (String s = b; s != null; s = new ClassReader(bytes(s + ".class")).getSuperName()) {
                if (chain.contains(s)) {
                    return s;
                }
            }
            return "java/lang/Object";
        }
    }
}
