/*
 * Keeps an ordered, growable list of TestPlan entries that callers can add or remove.
 */
import java.util.ArrayList;

public class Class_plan{

	private ArrayList<TestPlan> sequences;
	
	
	public Class_plan(){
		this.sequences = new ArrayList<TestPlan>();
	}
	
	public void addSequence(TestPlan p){
		this.sequences.add(p);
	}
	
	public void deleteNode(TestPlan n){
		this.sequences.remove(n);
	}
}
