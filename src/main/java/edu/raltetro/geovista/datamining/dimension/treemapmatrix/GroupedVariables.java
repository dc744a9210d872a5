package edu.raltetro.geovista.datamining.dimension.treemapmatrix;

import java.util.Vector;

import edu.raltetro.geovista.datamining.dimension.ordering.Variable;

/**
 * Variables in named groups. With subgroup names, each subgroup holds the variables whose names
 * are among its member names (ignoring case); the variables that match none form a last
 * subgroup "Other", empty subgroups are left out, and the group's own variables are its
 * subgroups' in turn.
 */
public class GroupedVariables {
	private Variable[] variables;
	private String groupName;
	private GroupedVariables[] subgroups;
	private String[] labels;

	public GroupedVariables(Variable[] vars, String groupName, String[] subgroupNames,
			String[][] subgroupMemberNames, String[] labels) {
		this.groupName = groupName;
		this.labels = labels;
		this.variables = vars;
		if (subgroupNames == null) {
			return;
		}
		Vector groups = new Vector();
		boolean[] placed = new boolean[vars.length];
		for (int g = 0; g <= subgroupNames.length; g++) {
			Vector members = new Vector();
			for (int i = 0; i < vars.length; i++) {
				if (!placed[i] && (g == subgroupNames.length
						|| contains(subgroupMemberNames[g], vars[i].getName()))) {
					placed[i] = true;
					members.addElement(vars[i]);
				}
			}
			if (!members.isEmpty()) {
				Variable[] vs = (Variable[]) members.toArray(new Variable[members.size()]);
				String name = g == subgroupNames.length ? "Other" : subgroupNames[g];
				groups.addElement(new GroupedVariables(vs, name, null, null, null));
			}
		}
		subgroups = (GroupedVariables[]) groups.toArray(new GroupedVariables[groups.size()]);
		variables = new Variable[vars.length];
		int count = 0;
		for (int g = 0; g < subgroups.length; g++) {
			Variable[] vs = subgroups[g].getVariables();
			System.arraycopy(vs, 0, variables, count, vs.length);
			count += vs.length;
		}
	}

	private static boolean contains(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].trim().equalsIgnoreCase(name.trim())) {
				return true;
			}
		}
		return false;
	}

	public String getGroupName() {
		return groupName;
	}

	public boolean hasSubgroups() {
		return subgroups != null;
	}

	public GroupedVariables[] getSubgroups() {
		return subgroups;
	}

	/**
	 * The group's own array, not a copy: an ordering rearranges it in place.
	 */
	public Variable[] getVariables() {
		return variables;
	}

	public int getNumberOfVariables() {
		return variables.length;
	}

	/**
	 * A copy of the structure and its arrays that shares the Variable objects.
	 */
	public GroupedVariables cloneACopy() {
		GroupedVariables copy = new GroupedVariables(variables.clone(), groupName, null, null, labels);
		if (subgroups != null) {
			copy.subgroups = new GroupedVariables[subgroups.length];
			for (int g = 0; g < subgroups.length; g++) {
				copy.subgroups[g] = subgroups[g].cloneACopy();
			}
		}
		return copy;
	}
}
