/* Stand-in for Samsung Knox's android.app.enterprise (a device SDK no registry serves): keeps the policies,
 * restrictions and app/browser lists it is given in this process; its licence activation always refuses. */
package android.app.enterprise;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** iptables allow/deny rules (e.g. "host:*;*") and whether they are in force; kept for the whole process. */
public class FirewallPolicy {
    private static final Set<String> ALLOW = new LinkedHashSet<>();
    private static final Set<String> DENY = new LinkedHashSet<>();
    private static boolean enabled;

    FirewallPolicy() {
    }

    private static boolean valid(List<String> rules) {
        if (rules == null) {
            return false;
        }
        for (String rule : rules) {
            if (rule == null || rule.trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Adds rules to the allowed ones; false when a rule is empty. */
    public boolean addIptablesAllowRules(List<String> rules) {
        if (!valid(rules)) {
            return false;
        }
        synchronized (FirewallPolicy.class) {
            ALLOW.addAll(rules);
        }
        return true;
    }

    /** Sets the given rules as allowed; rules set before stay. */
    public boolean setIptablesAllowRules(List<String> rules) {
        return addIptablesAllowRules(rules);
    }

    public boolean addIptablesDenyRules(List<String> rules) {
        if (!valid(rules)) {
            return false;
        }
        synchronized (FirewallPolicy.class) {
            DENY.addAll(rules);
        }
        return true;
    }

    /** Removes rules from the allowed ones; true when any was there. */
    public boolean removeIptablesAllowRules(List<String> rules) {
        if (rules == null) {
            return false;
        }
        synchronized (FirewallPolicy.class) {
            return ALLOW.removeAll(rules);
        }
    }

    public boolean cleanIptablesAllowRules() {
        synchronized (FirewallPolicy.class) {
            ALLOW.clear();
        }
        return true;
    }

    public boolean cleanIptablesDenyRules() {
        synchronized (FirewallPolicy.class) {
            DENY.clear();
        }
        return true;
    }

    public List<String> getIptablesAllowRules() {
        synchronized (FirewallPolicy.class) {
            return new ArrayList<>(ALLOW);
        }
    }

    public List<String> getIptablesDenyRules() {
        synchronized (FirewallPolicy.class) {
            return new ArrayList<>(DENY);
        }
    }

    /** Puts the rules in force (true) or out of force. */
    public boolean setIptablesOption(boolean status) {
        synchronized (FirewallPolicy.class) {
            enabled = status;
        }
        return true;
    }

    public boolean getIptablesOption() {
        synchronized (FirewallPolicy.class) {
            return enabled;
        }
    }
}
